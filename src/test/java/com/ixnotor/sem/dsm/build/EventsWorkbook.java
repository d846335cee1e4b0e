/*
 * Loads the workbook fully into memory, writes rows into its first three sheets and saves it back
 * to the same file.
 */
package com.ixnotor.sem.dsm.build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/** Fills an events workbook made from the template: event rows, the acme/fw properties, identity groups. */
final class EventsWorkbook {

    static void fill(File xls, String[][] events, String[]... identityGroups) throws Exception {
        HSSFWorkbook wb;
        // The input stream is closed before the output stream below opens and truncates the same
        // file.
        try (FileInputStream in = new FileInputStream(xls)) {
            wb = new HSSFWorkbook(in);
        }
        for (int i = 0; i < events.length; i++) {
            // Rows start at index 1, leaving row 0 of each sheet as the template had it; event i
            // goes to row i + 1.
            row(wb.getSheetAt(0), i + 1, events[i]);
        }
        // Five fixed name, value and type rows on the second sheet, the same for every call.
        row(wb.getSheetAt(1), 1, "Name", "fw", "String");
        row(wb.getSheetAt(1), 2, "ProtocolGroup", "SYSLOG", "String");
        row(wb.getSheetAt(1), 3, "ImplName", "Fw_SYSLOG", "String");
        row(wb.getSheetAt(1), 4, "PackageName", "com.ixnotor.sem.dsm.acme.fw", "String");
        row(wb.getSheetAt(1), 5, "Protocols", "Syslog", "List");
        // An empty identityGroups argument writes nothing to the third sheet.
        for (int i = 0; i < identityGroups.length; i++) {
            row(wb.getSheetAt(2), i + 1, identityGroups[i]);
        }
        try (FileOutputStream out = new FileOutputStream(xls)) {
            wb.write(out);
        }
    }

    private static void row(Sheet sheet, int index, String... cells) {
        Row row = sheet.createRow(index);
        for (int i = 0; i < cells.length; i++) {
            row.createCell(i).setCellValue(cells[i]);
        }
    }
}
