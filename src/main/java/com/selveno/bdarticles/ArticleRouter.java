/*
 * Routes an Article by its numeric type, either starting an activity with the article as the
 * "data" extra, handing a URL to UrlRouter, or only recording a cache entry. routeArticle targets
 * the regular activities. routeDigitalArticle targets the digital ones, which also get a title.
 * The open* methods delegate to these routers or start subject and album screens directly. Both
 * routers may rewrite the article's html or url in place, so callers see those changes on their
 * own object.
 */
package com.selveno.bdarticles;

import android.content.Context;
import android.content.Intent;

import app.navigation.UrlRouter;
import app.network.NetConfig;

import com.selveno.bdarticles.activity.AlbumActivity;
import com.selveno.bdarticles.activity.ArticleActivity;
import com.selveno.bdarticles.activity.DigitalArticleActivity;
import com.selveno.bdarticles.activity.DigitalVideoDetailActivity;
import com.selveno.bdarticles.activity.ShortVideoPlayerActivity;
import com.selveno.bdarticles.activity.SubjectActivity;
import com.selveno.bdarticles.activity.VideoDetailActivity2;
import com.selveno.bdarticles.entity.Article;

import java.util.ArrayList;

public abstract class ArticleRouter {
    /**
     * A null article or null type returns at once with nothing started, and an unlisted type
     * reaches default and likewise does nothing.
     */
    public static void routeArticle(Article article, Context context) {
        if (article == null || article.getType() == null) {
            return;
        }
        switch (article.getType()) {
            case 1:
                //文章
                article.setHtml("https://" + NetConfig.getInstance().getHost() + "/NRpaisss/NRpl.html?id=" + article.getId() + "&divcol=" + article.getDivcol());
            case 4:
            case 11:
                Intent articleIntent = new Intent(context, ArticleActivity.class);
                articleIntent.putExtra("data",article);
                context.startActivity(articleIntent);
                break;
            // A url starting with "<iframe" is shown in ArticleActivity, while any other url, null
            // included, goes to VideoDetailActivity2.
            case 2:
            case 9:
                if (article.getUrl() != null&&article.getUrl().startsWith("<iframe")) {
                    Intent intent = new Intent(context, ArticleActivity.class);
                    intent.putExtra("data",article);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, VideoDetailActivity2.class);
                    intent.putExtra("data",article);
                    context.startActivity(intent);
                }
                break;
            case 3:
                String url = article.getUrl();
                if ((url != null && !url.startsWith("http") && !url.startsWith("https"))) {
                    if (url.contains("//")) {
                        UrlRouter.openDeepLink(url, context);
                    }
                } else {
                    Intent intent = new Intent(context, ArticleActivity.class);
                    intent.putExtra("data",article);
                    context.startActivity(intent);
                }
                break;
            // Type 5 starts no screen; it only passes the article's identifying fields to
            // UrlRouter.saveCacheEntry.
            case 5:
                UrlRouter.saveCacheEntry(context, article.getId(), article.getDivcol(), article.getTitle(), article.getUrl(), article.getUrlType());
                break;
            // The player takes a list, so the single article is wrapped in a one-element
            // ArrayList, which putParcelableArrayListExtra requires to hold Parcelable items.
            case 12:
                //短视频
                Intent intent = new Intent(context, ShortVideoPlayerActivity.class);
                ArrayList<Article> extra = new ArrayList<>();
                extra.add(article);
                intent.putParcelableArrayListExtra("data", extra);
                context.startActivity(intent);
                break;
            // This page is keyed by id alone, without divcol, and is opened through
            // UrlRouter.openUrl.
            case 1024:
                UrlRouter.openUrl("https://" + NetConfig.getInstance().getHost() + "/NRpaisss/NRdq.html?id=" + article.getId(), context);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same type dispatch as routeArticle but targets the digital activities. title goes
     * out as the TITLE extra wherever DigitalArticleActivity starts, and
     * DigitalVideoDetailActivity gets none.
     */
    public static void routeDigitalArticle(Article article, Context context, String title) {
        if (article == null || article.getType() == null) {
            return;
        }
        // Every "article" in url and html becomes "article-szln" on the caller's object, so
        // .../article/12 turns into .../article-szln/12. For type 1 the rewritten html is then
        // replaced by the fixed page below.
        if (article.getUrl() != null) {
            article.setUrl(article.getUrl().replace("article", "article-szln"));
        }
        if (article.getHtml() != null) {
            article.setHtml(article.getHtml().replace("article", "article-szln"));
        }
        switch (article.getType()) {
            case 1:
                //文章
                article.setHtml("https://" + NetConfig.getInstance().getHost() + "/NRpaisss/NRpl.html?id=" + article.getId() + "&divcol=" + article.getDivcol());
            case 4:
            case 11:
                Intent articleIntent = new Intent(context, DigitalArticleActivity.class);
                articleIntent.putExtra("data",article);
                articleIntent.putExtra("TITLE",title);
                context.startActivity(articleIntent);
                break;
            case 2:
            case 9:
                if (article.getUrl() != null&&article.getUrl().startsWith("<iframe")) {
                    Intent intent = new Intent(context, DigitalArticleActivity.class);
                    intent.putExtra("data",article);
                    intent.putExtra("TITLE",title);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, DigitalVideoDetailActivity.class);
                    intent.putExtra("data",article);
                    context.startActivity(intent);
                }
                break;
            case 3:
                String url = article.getUrl();
                if ((url != null && !url.startsWith("http") && !url.startsWith("https"))) {
                    if (url.contains("//")) {
                        UrlRouter.openDeepLink(url, context);
                    }
                } else {
                    Intent intent = new Intent(context, DigitalArticleActivity.class);
                    intent.putExtra("data",article);
                    intent.putExtra("TITLE",title);
                    context.startActivity(intent);
                }
                break;
            case 12:
                //短视频
                Intent intent = new Intent(context, ShortVideoPlayerActivity.class);
                ArrayList<Article> extra = new ArrayList<>();
                extra.add(article);
                intent.putParcelableArrayListExtra("data", extra);
                context.startActivity(intent);
                break;
            case 1024:
                UrlRouter.openUrl("https://" + NetConfig.getInstance().getHost() + "/NRpaisss/NRdq.html?id=" + article.getId(), context);
                break;
            default:
                break;
        }
    }

    public static void openArticle(Article article, Context context) {
        ArticleRouter.routeArticle(article, context);
    }

    /**
     * Opens no screen; the article's fields go to UrlRouter.updateCache. article must be non-null,
     * since its getters are called without a check.
     */
    public static void openArticleInfo(Context context, Article article) {
        UrlRouter.updateCache(context,article.getId(),article.getDivcol(),article.getTitle(),article.getUrl(),article.getChannelid(),article.getOrdertime(),article.getUrlType());
    }

    /**
     * The subject id travels as an int under "data", whereas openAlbum uses "id", so each
     * receiving activity must read its matching key.
     */
    public static void openSubject(int subject_id, Context context) {
        Intent intent = new Intent(context, SubjectActivity.class);
        intent.putExtra("data", subject_id);
        context.startActivity(intent);
    }

    public static void openDigitalArticle(Article item, Context context, String title) {
        ArticleRouter.routeDigitalArticle(item, context,title);
    }

    public static void openAlbum(int albumId, Context context) {
        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("id", albumId);
        context.startActivity(intent);
    }

}
