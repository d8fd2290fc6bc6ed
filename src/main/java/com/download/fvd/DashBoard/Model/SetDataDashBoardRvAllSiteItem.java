/*
 * Holds the dashboard site entries as three parallel arrays of drawable ids (stored as strings),
 * titles and site URLs, and builds Model lists from them. get_video_data1 returns entries 0 to 4
 * for the initial view. getMoreSite returns entries 5 onward for the expanded view, so the two
 * lists never overlap and together cover all ten. Each call creates new Model objects and a new
 * list.
 */
package com.download.fvd.DashBoard.Model;

import com.download.fvd.scrapping.utils.Constant;
import com.download.tubidy.activity.R;

import java.util.ArrayList;
import java.util.List;

public class SetDataDashBoardRvAllSiteItem {
    /**
     * Position i here belongs with position i in the title and URL arrays, so an entry has to be
     * added, moved or removed in all three at once.
     */
    private static final String[] dash_board_video_image = {String.valueOf(R.drawable.youtube),
            String.valueOf(R.drawable.facebook),
            String.valueOf(R.drawable.radio_icon),
            String.valueOf(R.drawable.ic_movie_for_you),
            String.valueOf(R.drawable.instagram),
            String.valueOf(R.drawable.vimeo_92),
            String.valueOf(R.drawable.mymp4),
            String.valueOf(R.drawable.dailymotion_92),
            String.valueOf(R.drawable.pagla_world),
            String.valueOf(R.drawable.vipkhans),
            };
    private static final String[] dash_board_video_title = {"YouTube", "Facebook",
            "Live Radio", "New Movie", " Instagram",
            "Vimeo", "My Mp4", "Dailymotion",
            "PagalWorld", "VipKhan",
            };
    private static final String[] dash_board_video_Site_Url = {
            "http://m.youtube.com/" ,Constant.SITE_FACEBOOK, "", Constant.SITE_MOVIEWORLD,
            Constant.SITE_INSTAGRAM, Constant.SITE_VIMEO, Constant.SITE_MYMP4,
            Constant.SITE_DAILYMOTION,Constant.SITE_PAGAL_WORLD, Constant.SITE_VIPKHAN,
    };

    public static List<Model> get_video_data1() {
        List<Model> list = new ArrayList<Model>();
        // The fixed bound of 5 means the arrays need at least five entries, and changing it also
        // changes where getMoreSite has to start.
        for (int i = 0; i < 5; i++) {
            Model videoDashBoard = new Model();
            videoDashBoard.setVideoImage(dash_board_video_image[i]);
            videoDashBoard.setVideoTitle(dash_board_video_title[i]);
            videoDashBoard.setVideoSiteUrl(dash_board_video_Site_Url[i]);
            list.add(videoDashBoard);
        }
        return list;
    }

    public static List<Model> getMoreSite() {
        List<Model> list = new ArrayList<Model>();
        // The loop bound comes from the image array alone, so the title and URL arrays must be at
        // least as long or indexing them throws ArrayIndexOutOfBoundsException.
        for (int i = 5; i < dash_board_video_image.length; i++) {
            Model videoDashBoard = new Model();
            videoDashBoard.setVideoImage(dash_board_video_image[i]);
            videoDashBoard.setVideoTitle(dash_board_video_title[i]);
            videoDashBoard.setVideoSiteUrl(dash_board_video_Site_Url[i]);
            list.add(videoDashBoard);
        }
        return list;
    }


}
