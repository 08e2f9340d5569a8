package com.elviro.annetconsultation.bean.image;

import java.io.Serializable;
import java.util.List;

/** The AI analysis of images: its result as the JSON text of a node list, and the nodes parsed from it. */
public class ImageParseBean implements Serializable {
    private String result;
    private List<Node> nodeList;

    public ImageParseBean(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    public List<Node> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<Node> nodeList) {
        this.nodeList = nodeList;
    }
}
