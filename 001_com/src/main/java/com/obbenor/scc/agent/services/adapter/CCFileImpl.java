package com.obbenor.scc.agent.services.adapter;

/**
 * A configuration file held in memory: the directory it belongs to, its name and its content.
 * The id is, until set otherwise, the path and the name joined by '/'; the description is the name
 * and the definition is the content.
 */
public class CCFileImpl implements CCFile {

    private final String path;
    private final String name;
    private String content;
    private String id;

    public CCFileImpl(String path, String name, String content) {
        this.path = path;
        this.name = name;
        this.content = content;
        this.id = path + "/" + name;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getDesc() {
        return name;
    }

    @Override
    public String getDef() {
        return content;
    }

    @Override
    public void setDef(String def) {
        content = def;
    }
}
