package com.brarivo.girlstribe.model;

/**
 * A file to upload: name is the object key, content the local path.
 */
public class Topic {

    private String name;
    private String content;
    private String size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
