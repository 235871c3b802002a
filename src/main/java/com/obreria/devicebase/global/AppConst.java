/*
 * Holds the default storage path that AppConfig and AppContext return when none is saved.
 */
package com.obreria.devicebase.global;

public class AppConst {

    public static final String path = "/mnt/internal_sd";
}
