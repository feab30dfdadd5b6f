package com.obbenor.scc.agent.services.adapter;

/**
 * A configuration file that the engine keeps in the database (CC_FILES): its folder, name and
 * text. Its id is its name, its description its full path, its definition its text.
 */
public class CCFileImpl implements CCFile {

    private final String path;
    private String name;
    private String content;

    public CCFileImpl(String path, String name, String content) {
        this.path = path;
        this.name = name;
        this.content = content;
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
        return name;
    }

    @Override
    public void setId(String id) {
        name = id;
    }

    @Override
    public String getDesc() {
        return path + "/" + name;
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
