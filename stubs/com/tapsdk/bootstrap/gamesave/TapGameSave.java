/*
 * Stand-in for TapSDK's cloud game saves (TapTap's save server), which no registry serves here.
 * Only the members the project calls. The "cloud" is a list in this process: a save reads its file
 * and is stored under its objectId, and queries answer from that list. As with the SDK's Android
 * client, the work runs off the main thread and results come on the main looper.
 */
package com.tapsdk.bootstrap.gamesave;

import android.os.Handler;
import android.os.Looper;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Callable;

public class TapGameSave {
    private static final List<TapGameSave> CLOUD = new ArrayList<>();

    private String objectId;
    private String name;
    private String summary;
    private int progressValue;
    private Date modifiedAt;
    private String gameFilePath;
    private GameFile gameFile;

    public String getObjectId() { return objectId; }
    public void setObjectId(String objectId) { this.objectId = objectId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public int getProgressValue() { return progressValue; }
    public void setProgressValue(int progressValue) { this.progressValue = progressValue; }
    public Date getModifiedAt() { return modifiedAt; }
    public void setModifiedAt(Date modifiedAt) { this.modifiedAt = modifiedAt; }

    public void setGameFile(String path) {
        gameFilePath = path;
    }

    public GameFile getGameFile() {
        return gameFile;
    }

    /** The stored file under the given key; only "gameFile" exists. */
    public GameFile getLCFile(String key) {
        return "gameFile".equals(key) ? gameFile : null;
    }

    /** Uploads the file and the fields; a save without objectId gets a new one. */
    public Observable<TapGameSave> saveInBackground() {
        return inBackground(() -> {
            gameFile = new GameFile(Files.readAllBytes(new File(gameFilePath).toPath()));
            if (objectId == null) objectId = UUID.randomUUID().toString();
            synchronized (CLOUD) {
                CLOUD.removeIf(s -> s.objectId.equals(objectId));
                CLOUD.add(this);
            }
            return this;
        });
    }

    private static <T> Observable<T> inBackground(Callable<T> work) {
        return Observable.fromCallable(work).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post));
    }

    public static Observable<List<TapGameSave>> getCurrentUserGameSaves() {
        return getQueryWithUser().findInBackground();
    }

    public static Query getQueryWithUser() {
        return new Query();
    }

    /** A query over the current user's saves. */
    public static class Query {
        private String key;
        private Object value;

        public Query whereEqualTo(String key, Object value) {
            this.key = key;
            this.value = value;
            return this;
        }

        public Observable<List<TapGameSave>> findInBackground() {
            return inBackground(() -> {
                List<TapGameSave> found = new ArrayList<>();
                synchronized (CLOUD) {
                    for (TapGameSave s : CLOUD) {
                        Object field = "name".equals(key) ? s.name : "objectId".equals(key) ? s.objectId : null;
                        if (key == null || Objects.equals(field, value)) found.add(s);
                    }
                }
                return found;
            });
        }
    }

    /** A stored file. */
    public static class GameFile {
        private final byte[] data;

        GameFile(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }
}
