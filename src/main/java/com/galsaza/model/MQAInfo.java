package com.galsaza.model;

import com.galsaza.view.pagesdevcenter.audioOutput.FragMQASetting;

/**
 * One MQA capability that an external DAC can have: its shown name and its kind.
 */
public class MQAInfo {
    public String name = "";
    public FragMQASetting.EnumMQA enumMQA;
}
