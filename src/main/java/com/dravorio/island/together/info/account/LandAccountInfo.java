package com.dravorio.island.together.info.account;

/**
 * The signed-in account that LandSettings keeps as Gson JSON: name, avatar url, token and uid.
 */
public class LandAccountInfo {
    private String name = "";
    private String head;
    private String token = "";
    private String uid = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
