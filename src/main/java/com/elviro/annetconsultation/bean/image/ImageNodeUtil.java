package com.elviro.annetconsultation.bean.image;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ImageNodeUtil {

    /** Parses the bean's result text into its node list (empty when there is none) and returns the bean. */
    public static ImageParseBean parseImageParseBean(ImageParseBean bean) {
        List<Node> nodes = null;
        if (bean.getResult() != null && !bean.getResult().trim().isEmpty()) {
            nodes = new Gson().fromJson(bean.getResult(), new TypeToken<List<Node>>() {
            }.getType());
        }
        bean.setNodeList(nodes == null ? new ArrayList<>() : nodes);
        return bean;
    }
}
