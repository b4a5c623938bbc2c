/*
 * Carries the title, description, image URL and link Gson parses from page JSON.
 */
package cn.pelterix.share;

/**
 * 分享配置
 */
public class ShareConfig
{
    public String title;
    public String desc;
    public String imgUrl;
    public String link;
}
