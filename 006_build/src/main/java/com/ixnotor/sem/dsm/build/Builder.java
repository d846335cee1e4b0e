package com.ixnotor.sem.dsm.build;

import com.ixnotor.sem.dsm.build.base.FlagEnum;
import com.ixnotor.sem.dsm.build.gen.EventBuilderType;
import com.ixnotor.sem.dsm.build.gen.FlagType;
import com.ixnotor.sem.dsm.build.gen.NevBuilderFieldSetterType;
import com.ixnotor.sem.dsm.build.gen.ObjectFactory;
import com.ixnotor.sem.dsm.build.gen.PatternType;
import com.ixnotor.sem.dsm.build.gen.TestType;
import com.ixnotor.sem.dsm.build.gen.UnittestDataType;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

/**
 * Builder types of the events spreadsheet (column 1) and of the events XML "builder-type"
 * attribute. Each name is the build.base class the generated events class instantiates for the
 * builder.
 *
 * The builder-specific columns of an events sheet row give one pattern of the builder:
 * 3 pattern id (blank: the row adds no pattern, as for LeefBuilder and CompletionBuilder rows),
 * 4 the regex, or for NvpBuilder and JDBCBuilder the pair separator on its first line and the
 * field separator on its second, 5 one "field-name=capture-group" per line ("field-name=capture-data"
 * for NvpBuilder and JDBCBuilder), 6 pattern flags as in column 8 (a patternType flag also sets
 * the pattern type), 7 a unit test: the payload on its first line, then one
 * "field-name=expected-value" per line.
 */
public enum Builder
{
    MatcherBuilder,
    NvpBuilder,
    JDBCBuilder,
    LeefBuilder,
    CompletionBuilder;

    public static final Builder defaultType = MatcherBuilder;

    /**
     * Returns null for a null or unknown name.
     */
    public static Builder get(String name)
    {
        try
        {
            return valueOf(name);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public void parseXLS(Row row, EventBuilderType builder) throws Exception
    {
        String id = getCellString(row, 3);
        if (id == null || id.trim().equals(""))
        {
            return;
        }
        boolean nvp = this == NvpBuilder || this == JDBCBuilder;

        ObjectFactory factory = new ObjectFactory();
        PatternType pattern = factory.createPatternType();
        pattern.setId(id);

        String regex = getCellString(row, 4);
        if (regex != null && !regex.equals(""))
        {
            if (nvp)
            {
                String[] seps = regex.split("\n");
                pattern.setPairSep(seps[0]);
                if (seps.length > 1)
                {
                    pattern.setFieldSep(seps[1]);
                }
            }
            else
            {
                pattern.setRegex(regex);
            }
        }

        String fields = getCellString(row, 5);
        if (fields != null && !fields.trim().equals(""))
        {
            for (String field : fields.split("\n"))
            {
                // Split at the first '=' only, so capture data may hold '='.
                String[] parts = field.split("=", 2);
                if (parts.length < 2)
                {
                    continue;
                }
                NevBuilderFieldSetterType setter = factory.createNevBuilderFieldSetterType();
                setter.setFieldName(parts[0].trim());
                if (nvp)
                {
                    setter.setCaptureData(parts[1]);
                }
                else
                {
                    setter.setCaptureGroup(Integer.parseInt(parts[1].trim()));
                }
                pattern.getNevBuilderFieldList().add(setter);
            }
        }

        XlsToXmlConverter.addFlags(getCellString(row, 6), pattern.getFlagList(), factory);
        for (Object flag : pattern.getFlagList())
        {
            FlagType flagType = (FlagType) flag;
            if (FlagEnum.patternType.toString().equals(flagType.getName()) && !flagType.getValue().equals(""))
            {
                pattern.setType(flagType.getValue());
            }
        }

        String unittest = getCellString(row, 7);
        if (unittest != null && !unittest.trim().equals(""))
        {
            String[] lines = unittest.split("\n");
            UnittestDataType data = factory.createUnittestDataType();
            data.setData(lines[0]);
            for (int i = 1; i < lines.length; i++)
            {
                String[] parts = lines[i].split("=", 2);
                TestType test = factory.createTestType();
                test.setFieldName(parts[0].trim());
                test.setExpectedValue(parts.length == 2 ? parts[1] : "");
                data.getTestList().add(test);
            }
            pattern.getUnittestDataList().add(data);
        }

        builder.getPatternList().add(pattern);
    }

    private static String getCellString(Row row, int column)
    {
        Cell cell = row.getCell(column);
        return cell == null ? null : cell.getStringCellValue();
    }
}
