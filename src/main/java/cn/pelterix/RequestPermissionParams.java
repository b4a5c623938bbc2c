/*
 * Plain holder for an array of permission names.
 */
package cn.pelterix;

public class RequestPermissionParams {
    public String[] permissions;
}
