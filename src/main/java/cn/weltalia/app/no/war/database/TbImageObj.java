package cn.weltalia.app.no.war.database;

/**
 * One row of the "tb_image" table: a level picture by code, its 0/1 matrix as JSON and its state.
 */
public class TbImageObj {
    /** Levels imported from the bundled local.config. */
    public static final int TYPE_1 = 1;
    /** Levels handed out one a day. */
    public static final int TYPE_2 = 2;

    public String code;
    public String data;
    public String nameMap;
    public boolean isBuy;
    public boolean isLocal;
    public boolean isFinish;
    public boolean isPlaying;
    public int lockType;
    public int version;
    public int playTime;
    public int maxSize;
    public int type = TYPE_1;
    public long showAt;
    public long createAt;
    public long changeAt;
}
