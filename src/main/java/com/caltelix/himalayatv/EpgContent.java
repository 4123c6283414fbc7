package com.caltelix.himalayatv;

/**
 * One program of the guide: its name and its start time ("HH:mm").
 */
public class EpgContent {
    private String programName;
    private String programTime;

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getProgramTime() {
        return programTime;
    }

    public void setProgramTime(String programTime) {
        this.programTime = programTime;
    }
}
