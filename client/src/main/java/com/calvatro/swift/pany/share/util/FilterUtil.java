package com.calvatro.swift.pany.share.util;

import java.util.Set;

/**
 * Path checks shared by the filters.
 */
public class FilterUtil {

    private static final String[] STATIC_SUFFIXES = {".js", ".css", ".png", ".jpg", ".jpeg", ".gif", ".ico", ".svg",
            ".woff", ".woff2", ".ttf", ".eot", ".map"};

    /**
     * True when the path ends, in any case, with the extension of a static file other than a page.
     */
    public static boolean checkIsStaticResNotIncludeHtml(String path) {
        String lower = path.toLowerCase();
        for (String suffix : STATIC_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same as checkIsStaticResNotIncludeHtml, and pages (.html, .htm) count as static too.
     */
    public static boolean checkIsStaticResIncludeHtml(String path) {
        String lower = path.toLowerCase();
        return lower.endsWith(".html") || lower.endsWith(".htm") || checkIsStaticResNotIncludeHtml(path);
    }

    /**
     * An entry matches a path equal to it; an entry ending in * matches every path that starts
     * with what comes before the *. A null list matches nothing.
     */
    public static boolean checkWhiteList(String path, String[] whiteList) {
        if (whiteList == null) {
            return false;
        }
        for (String entry : whiteList) {
            if (entry.endsWith("*") ? path.startsWith(entry.substring(0, entry.length() - 1)) : path.equals(entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the user's permission URLs hold the path; a null set holds nothing.
     */
    public static boolean isAuth(Set<String> permissions, String path) {
        return permissions != null && permissions.contains(path);
    }
}
