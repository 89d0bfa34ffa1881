/*
 * Checks, under Robolectric, that ConfigLoader accepts a config file only when the file exists and
 * every line that is not a comment decrypts, and that PrefsHelper's counters follow their
 * create-or-skip rules across separate preference files.
 */
package cn.alletia.nga.shell.stat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StatUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // PrefsHelper works through a stored Context, so each test gives it the Robolectric
        // application before any counter call.
        PrefsHelper.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Writes the text as UTF-8 to a new file in the temporary folder and returns its path, which
     * is the form loadConfigFile takes.
     */
    private String file(String text) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    @Test
    public void configFileLoadsOnlyWhenEveryLineDecrypts() throws Exception {
        // A path to a file that was never created makes the load fail rather than give an empty
        // config.
        assertFalse(ConfigLoader.loadConfigFile(new File(folder.getRoot(), "NGLog.conf").getPath()));
        // Lines starting with # are skipped, so a file of only comments loads and leaves the
        // config empty.
        assertTrue(ConfigLoader.loadConfigFile(file("# one\n# two\n")));
        assertTrue(ConfigLoader.getConfig().isEmpty());
        // One line that is neither a comment nor decryptable fails the whole load, even when a
        // comment line comes before it.
        assertFalse(ConfigLoader.loadConfigFile(file("# key\nc2VydmVyPTE=\n")));
    }

    @Test
    public void countersBumpOnlyWhatTheirRuleAllows() {
        // incrementExisting skips a missing key instead of creating it. The count reaches 2 only
        // because increment first creates the key at 1.
        PrefsHelper.incrementExisting("a");
        assertFalse(PrefsHelper.contains("a"));
        PrefsHelper.increment("a");
        PrefsHelper.incrementExisting("a");
        assertEquals(2, PrefsHelper.getInt("a", 0));

        // The random counters keep the same create-then-bump rule, but in their own preference
        // file.
        PrefsHelper.incrementRandomIfExists("r");
        assertFalse(PrefsHelper.containsRandom("r"));
        PrefsHelper.incrementRandom("r");
        PrefsHelper.incrementRandomIfExists("r");
        assertEquals(2, PrefsHelper.getRandomInt("r", 0));
        // The random file is apart from the main one.
        assertFalse(PrefsHelper.contains("r"));

        // commit writes d at once, so it is stored before clearAll. clearAll empties the main and
        // random files but leaves the red-dot preferences untouched.
        PrefsHelper.getRedDotPrefs().edit().putInt("d", 1).commit();
        PrefsHelper.clearAll();
        assertFalse(PrefsHelper.contains("a") || PrefsHelper.containsRandom("r"));
        assertEquals(1, PrefsHelper.getRedDotPrefs().getInt("d", 0));
    }
}
