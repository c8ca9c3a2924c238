package cn.weltalia.app.no.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;



import app.game.PrefKey;
import app.ixratra.ConfigLoader;
import cn.weltalia.app.no.war.database.TbImageDAO;
import cn.weltalia.app.no.war.database.TbImageObj;
import cn.weltalia.app.no.war.utils.LevelManager;

import com.cyvanix.framework.utils.ConstantUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)

public class LevelImportTest {

    @Before
    public void setUp() {
    }

    @org.junit.After
    public void tearDown() {
        // The next test's App starts the SDK again, as a new process would.
        com.app.sdk.AppSdk.initialized.set(false);
    }

    /** Waits for the import, which runs on the dispatcher and unzip threads. */
    static void importLevels() throws InterruptedException {
        ConfigLoader.INSTANCE.loadConfig();
        for (int i = 0; i < 200 && TbImageDAO.getCodeList().size() < 11; i++) Thread.sleep(20);
        Thread.sleep(100);
    }

    /** The packs from assets land in tb_image with their pictures, once per resource version. */
    @Test
    public void importsLevelsOncePerVersion() throws Exception {
        importLevels();
        assertEquals(11, TbImageDAO.getCodeList().size());
        TbImageObj first = TbImageDAO.getListByName("001");
        assertNotNull(first);
        assertEquals("[[1,1,0,1,1],[1,1,1,0,1],[1,1,1,1,1],[0,1,0,1,0],[1,1,0,1,1]]", first.data);
        assertEquals(5, first.maxSize);
        assertEquals(TbImageObj.TYPE_1, first.type);
        assertTrue(new File(ConstantUtil.getImageFilesPath() + "011.png").exists());
        assertEquals(1, (int) PrefKey.RES_VERSION.<Integer>value());

        // The same version again leaves the rows as they are.
        TbImageDAO.change("001", "[[1]]", "{}", 0);
        importLevels();
        assertEquals("[[1]]", TbImageDAO.getListByName("001").data);
    }

    /** Levels follow level.config: the tiers in order, the index counting across them. */
    @Test
    public void levelsAdvanceThroughTheTiers() {
        assertEquals("001", LevelManager.INSTANCE.getCurrentLevelName());
        assertEquals(1, LevelManager.INSTANCE.getNextLevelIndex());
        assertTrue(LevelManager.INSTANCE.isTutorialLevel());
        for (int i = 0; i < 4; i++) {
            LevelManager.INSTANCE.incrementLevel();
            LevelManager.INSTANCE.advanceToNextLevel();
        }
        assertEquals("005", LevelManager.INSTANCE.getCurrentLevelName());
        assertEquals(1, LevelManager.INSTANCE.getLevelType());
        assertEquals(5, LevelManager.INSTANCE.getNextLevelIndex());
        LevelManager.INSTANCE.resetLevels();
        assertEquals("001", LevelManager.INSTANCE.getCurrentLevelName());
    }
}
