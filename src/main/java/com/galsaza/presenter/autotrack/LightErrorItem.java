/*
 * Carries one failed light command as a bean. Its source and exception type are fixed at their
 * defaults with no setters, so every report from it names the same source and type; only the code,
 * command name, sub-code and description vary.
 */
package com.galsaza.presenter.autotrack;

/**
 * A failed light command for AutoTrackReporter.reportAppError. Source and exception type default
 * to the light's command path.
 */
public class LightErrorItem {
    private String source = "Light";
    private String exceptionType = "command";
    /**
     * A primitive int, so an error code that was never set reads as 0.
     */
    private int errorCode;
    private String commandName;
    /**
     * Boxed, unlike errorCode, so a report can leave the sub-code out: it stays null until
     * setSubErrorCode is called.
     */
    private Integer subErrorCode;
    private String errorDescription;

    public String getSource() {
        return source;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getCommandName() {
        return commandName;
    }

    public void setCommandName(String commandName) {
        this.commandName = commandName;
    }

    public Integer getSubErrorCode() {
        return subErrorCode;
    }

    public void setSubErrorCode(Integer subErrorCode) {
        this.subErrorCode = subErrorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }
}
