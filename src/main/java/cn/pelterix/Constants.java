package cn.pelterix;

public class Constants {

    /** The site's update file (XUpdate's JSON); not final, so another server can be set. */
    public static String UPDATE_URL = "https://m.shop.example/app/update.json";
}
