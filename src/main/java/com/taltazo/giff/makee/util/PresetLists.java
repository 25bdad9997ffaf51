/*
 * Builds the fixed options for the canvas panel: crop ratios, colours and frames. List positions
 * serve as selection indexes, and index 0 in the crop and frame lists means none.
 */
package com.taltazo.giff.makee.util;

import android.graphics.Color;

import com.taltazo.giff.makee.R;
import com.taltazo.giff.makee.entity.CanvasCropModel;
import com.taltazo.giff.makee.entity.CanvasFrameModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed choices of the canvas panel. Each call returns a new list.
 */
public class PresetLists {

    /**
     * Position 0 is no crop, then 1:1, 3:4, 4:3, 9:16 and 16:9.
     */
    public static List<CanvasCropModel> getCropModels() {
        List<CanvasCropModel> list = new ArrayList<>();
        // x and y of zero mark no crop, so a reader that divides x by y must check for this entry
        // first.
        list.add(new CanvasCropModel(R.drawable.ic_crop_none, R.drawable.ic_crop_none_checked, 0, 0));
        list.add(new CanvasCropModel(R.drawable.ic_crop_1_1, R.drawable.ic_crop_1_1_checked, 1, 1));
        list.add(new CanvasCropModel(R.drawable.ic_crop_3_4, R.drawable.ic_crop_3_4_checked, 3, 4));
        list.add(new CanvasCropModel(R.drawable.ic_crop_4_3, R.drawable.ic_crop_4_3_checked, 4, 3));
        list.add(new CanvasCropModel(R.drawable.ic_crop_9_16, R.drawable.ic_crop_9_16_checked, 9, 16));
        list.add(new CanvasCropModel(R.drawable.ic_crop_16_9, R.drawable.ic_crop_16_9_checked, 16, 9));
        return list;
    }

    /**
     * Two rows of nine; black first, as it is the editor's starting colour.
     */
    public static List<Integer> getCanvasColors() {
        // The eighteen entries fill the two rows of nine.
        String[] colors = {
                "#000000", "#FFFFFF", "#9E9E9E", "#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3",
                "#03A9F4", "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#CDDC39", "#FFEB3B", "#FF9800", "#795548"
        };
        List<Integer> list = new ArrayList<>();
        for (String color : colors) {
            // parseColor throws IllegalArgumentException on a string it can't read, so each entry
            // must stay in a form it accepts, such as #RRGGBB.
            list.add(Color.parseColor(color));
        }
        return list;
    }

    /**
     * Position 0 is no frame.
     */
    public static List<CanvasFrameModel> getFrameModels() {
        List<CanvasFrameModel> list = new ArrayList<>();
        // 0 is not a valid drawable id, so this entry has nothing to lay over the canvas.
        list.add(new CanvasFrameModel(R.drawable.ic_frame_none, 0));
        list.add(new CanvasFrameModel(R.drawable.ic_frame_1, R.drawable.ic_frame_1_big));
        list.add(new CanvasFrameModel(R.drawable.ic_frame_2, R.drawable.ic_frame_2_big));
        list.add(new CanvasFrameModel(R.drawable.ic_frame_3, R.drawable.ic_frame_3_big));
        return list;
    }
}
