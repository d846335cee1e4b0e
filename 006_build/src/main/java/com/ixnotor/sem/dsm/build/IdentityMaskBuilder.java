/*
 * Builds an integer bit mask of which identity fields apply: 1 username, 2 source, 4 destination,
 * 8 source MAC, 16 destination MAC, 32 hostname, 64 NetBIOS name, 128 group name, 256 extended.
 * The constructor fixes the direction and sets its address bit; chained orMask calls then add
 * bits, and getMask reads the result.
 */
package com.ixnotor.sem.dsm.build;

import com.ixnotor.sem.dsm.build.base.NevBuilderFieldEnum;

public class IdentityMaskBuilder {

    private int mask =  0;
    private boolean srcNotDst = true;
    public int getMask() {
        return mask;
    }
    public IdentityMaskBuilder(boolean srcIsIdentityNotDst) {
        this.srcNotDst = srcIsIdentityNotDst;
        // For example, true starts the mask at 2 and false at 4, before any orMask call.
        int srcDstMask = srcNotDst?2:4;
        mask |= srcDstMask;
    }
    public IdentityMaskBuilder orMask(NevBuilderFieldEnum field) {
        if (NevBuilderFieldEnum.username.equals(field)) {
            mask |= 1;
        } else if (NevBuilderFieldEnum.identitysrc.equals(field)
                || NevBuilderFieldEnum.src.equals(field)) {
            // Source-side fields add a bit only for a source-direction builder and are ignored
            // otherwise.
            if (srcNotDst)
                mask |= 2;
        } else if (NevBuilderFieldEnum.identitydst.equals(field)
                || NevBuilderFieldEnum.dst.equals(field)) {
            if (!srcNotDst)
                mask |= 4;
        } else if (NevBuilderFieldEnum.srcmac.equals(field)) {
            if (srcNotDst)
                mask |= 8;
        } else if (NevBuilderFieldEnum.dstmac.equals(field)) {
            if (!srcNotDst)
                mask |= 16;
        } else if (NevBuilderFieldEnum.hostname.equals(field))
            mask |= 32;
        else if (NevBuilderFieldEnum.netbiosname.equals(field))
            mask |= 64;
        else if (NevBuilderFieldEnum.groupname.equals(field))
            mask |= 128;
        else if (NevBuilderFieldEnum.extended.equals(field))
            mask |= 256;
        // Returns this so calls can chain; a null or unmatched field leaves the mask unchanged.
        return this;
    }
}
