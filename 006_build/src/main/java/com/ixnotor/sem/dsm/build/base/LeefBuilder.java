package com.ixnotor.sem.dsm.build.base;

import com.ixnotor.sem.dsm.templates.leef.LEEFEvent;
import com.ixnotor.sem.dsm.templates.leef.LEEFParser;
import com.ixnotor.sem.dsm.templates.leef.LEEFStandardFields;

/**
 * Success always returns matchcomplete; mapped builders are never consulted.
 */
public class LeefBuilder extends AbstractEventBuilder {
    private EventBuilderData data;

    public LeefBuilder(EventBuilderData data) {
        super(data.getId());
        this.data = data;
    }
    @Override
    public BuildResult doBuild(BuildContainer container) throws Exception {
        LEEFParser p = new LEEFParser();
        Flags f = data.getFlags();
        // A null parse means the payload is not LEEF, so another builder can try it.
        LEEFEvent leefEvent = (LEEFEvent) p.parseFormat(container.getPayload().toString(), f.getLeefDelimiter(), f.getLeefHeaderDelimiter());
        String vendor = f.getLeefDeviceVendor();
        String product = f.getLeefDeviceProduct();
        if (leefEvent == null) {
            return BuildResult.nomatch;
        }
        // it parsed so it could be fake!  Check for vendor/product equivalency
        else if ((vendor != null && product != null) && (!leefEvent.getDeviceVendor().equals(vendor) || !leefEvent.getDeviceProduct().equals(product))) {
            return BuildResult.nomatch;
        }
        boolean parsedAsLeef = leefEvent != null;

        if (parsedAsLeef) {
            LEEFParser.setStandardFields(container.getNevBuilder(), leefEvent);
            container.getNevBuilder().setCommand(leefEvent.getEventID());
            // get the devicecategory from the leef data; if it is not there then use the override if it's there

            String category = leefEvent.getAllFields().get(LEEFStandardFields.cat.name());      // get the cat
            // The LEEF cat wins; the override applies only when cat is missing or empty, and if
            // both are empty the category is left untouched.
            if (category == null || category.equals("")) {
                category = data.getFlags().getDeviceCategoryOverride();
                if (category != null && !category.equals("")) {
                    container.getNevBuilder().setDeviceCategory(category);      // if no cat , attempt to use the one passed in
                }
            }
            else container.getNevBuilder().setDeviceCategory(category);      // if it worked use the cat given


            // -1 means no override was set; otherwise use it, else leave the
            // defaults in place for the container.
            if (data.getFlags().getQidmapDeviceTypeIdOverride() != -1)
                container.setQidmapDeviceTypeIdOverride(data.getFlags().getQidmapDeviceTypeIdOverride());

            // The delegate sees the parsed LEEFEvent only after the standard fields, command and
            // category are set.
            IMatcherDelegate mcd = data.getFlags().getMatcherDelegate();
            if (mcd != null) {
                container.setWidget(leefEvent);    // set the leef data
                mcd.build(container);            // build it
            }


            return BuildResult.matchcomplete;       // since we found one .. assume we don't have to try others
        }
        else return BuildResult.nomatch;
    }
}
