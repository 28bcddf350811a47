/*
 * Keeps the project name and path in static fields, so one value is shared by every user of the
 * class; both stay null until set.
 */
package com.tellelio.meta.logic.bean;

public class LogicDataConfig {
    private static String projectName;

    private static String projectPath;

    public static String getProjectName() {
        return projectName;
    }

    public static void setProjectName(String projectName) {
        LogicDataConfig.projectName = projectName;
    }

    public static String getProjectPath() {
        return projectPath;
    }

    public static void setProjectPath(String projectPath) {
        LogicDataConfig.projectPath = projectPath;
    }
}
