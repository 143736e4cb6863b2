package com.zentalia.lpmssoundmachine.bean;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.utils.JsonUtils;

/**
 * Header of a Sound Machine list.
 */
public class SoundMachineHeader extends LPPlayHeader implements Cloneable {

    /** A copy of this header (through JSON), so that changing it leaves this one alone. */
    @Override
    public SoundMachineHeader clone() {
        return JsonUtils.fromJson(JsonUtils.toJson(this), SoundMachineHeader.class);
    }
}
