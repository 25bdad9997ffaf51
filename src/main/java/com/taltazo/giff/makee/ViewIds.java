/*
 * Gathers layout view ids into constants so the pages look their views up through one class. Each
 * constant only copies an R.id value, so renaming a layout id means changing just the right-hand
 * side here. The groups follow the pages: the main page, the mine page, the picker and frame list,
 * video clipping, and the editor.
 */
package com.taltazo.giff.makee;

/**
 * The view ids that the pages read through this class, each pointing at its layout's real id.
 */
public final class ViewIds {

    /**
     * topBar and top_bar name the same id, so either spelling finds the same top bar.
     */
    public static final int topBar = R.id.topBar;
    public static final int top_bar = R.id.topBar;

    public static final int ivBanner = R.id.iv_banner;
    public static final int ibVideoToGif = R.id.ib_video_to_gif;
    public static final int ibImagesToGif = R.id.ib_images_to_gif;
    public static final int recyclerMain = R.id.recycler_main;
    public static final int pbMain = R.id.pb_main;
    public static final int ivMainEmpty = R.id.iv_main_empty;
    public static final int flBannerAd = R.id.fl_banner_ad;

    public static final int tvAppVersion = R.id.tv_app_version;
    public static final int tvCustomerService = R.id.tv_customer_service;
    public static final int tvServiceDes = R.id.tv_service_des;
    public static final int tvSubmit = R.id.tv_submit;
    public static final int recyclerMine = R.id.recycler_mine;
    /**
     * ivGif points at iv_gif_preview, while iv_gif below points at fl_preview_gif; these are
     * different views despite the similar names.
     */
    public static final int ivGif = R.id.iv_gif_preview;

    public static final int recycler_picker_media = R.id.recycler_picker_media;
    public static final int empty_view = R.id.empty_view;
    public static final int recycler_gif_frame = R.id.recycler_gif_frame;
    public static final int fl_gif_frame_add = R.id.fl_gif_frame_add;
    public static final int fl_gif_frame_delete = R.id.fl_gif_frame_delete;
    public static final int tv_gif_frame_delete = R.id.tv_gif_frame_delete;

    public static final int video_view = R.id.video_view;
    public static final int crop_image_view = R.id.crop_image_view;
    public static final int sb_range_time = R.id.sb_range_time;
    public static final int tv_clipping_time = R.id.tv_clipping_time;
    public static final int qtv_fps = R.id.qtv_fps;
    public static final int banner_container = R.id.banner_container;
    public static final int tv_fps_5 = R.id.tv_fps_5;
    public static final int tv_fps_10 = R.id.tv_fps_10;
    public static final int tv_fps_15 = R.id.tv_fps_15;
    public static final int tv_fps_20 = R.id.tv_fps_20;
    public static final int tv_fps_25 = R.id.tv_fps_25;
    public static final int tv_fps_30 = R.id.tv_fps_30;
    public static final int tv_cancel = R.id.tv_cancel;

    public static final int cl_editor = R.id.cl_editor;
    /**
     * cl_graffiti and cl_adjust leave out the editor_ part of their ids' names.
     */
    public static final int cl_graffiti = R.id.cl_editor_graffiti;
    public static final int cl_adjust = R.id.cl_editor_adjust;
    public static final int graffiti_view = R.id.graffiti_view;
    public static final int magic_image_view = R.id.magic_image_view;
    public static final int sb_editor = R.id.sb_editor;
    public static final int iv_gif = R.id.fl_preview_gif;
}
