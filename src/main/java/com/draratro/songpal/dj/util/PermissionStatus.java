/*
 * Result of PermissionHelper.checkPermissionStatus for a single permission.
 */
package com.draratro.songpal.dj.util;

public enum PermissionStatus {
    /**
     * 許可済み.
     */
    GRANTED,

    /**
     * 許可されていない.
     */
    NOT_GRANTED,

    /**
     * 許可されていない、システムから理由を確認する.
     */
    RATIONALE_REQUIRED,
}
