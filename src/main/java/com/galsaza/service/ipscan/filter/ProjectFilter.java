package com.galsaza.service.ipscan.filter;

/**
 * Drops devices whose status names no project: they cannot be told apart from other products.
 */
public class ProjectFilter {
    public static boolean isExcludedProject(String project) {
        return project == null || project.trim().isEmpty();
    }
}
