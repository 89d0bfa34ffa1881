/*
 * Checks the version, path and storage helpers of this package under Robolectric. It covers
 * reading ver= values from version.ini in the app's assets or in a directory, the rules for
 * version strings and their comparison, how PathBuilder splits a path with or without a scheme,
 * and how StorageUtils reports external storage. Each test builds its own input, in a
 * TemporaryFolder or through Robolectric shadows of Environment and StatFs, so the tests share no
 * state.
 */
package cn.alletia.nga.shell.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The Robolectric application. The first test adds an asset path to its AssetManager, and
     * every VersionUtils call receives it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readVersionReadsVersionIniFromAssets() throws Exception {
        // The app's assets come from an APK: add one that holds assets/plugin/version.ini.
        File apk = folder.newFile("assets.apk");
        // Puts the two version.ini entries under assets/ in a zip, which is where an APK keeps its
        // assets. After addAssetPath they show as plugin/version.ini and version.ini.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("assets/plugin/version.ini"));
        zip.write("ver=1.2.3\n".getBytes(StandardCharsets.UTF_8));
        zip.putNextEntry(new ZipEntry("assets/version.ini"));
        zip.write("ver=1.0.0\n".getBytes(StandardCharsets.UTF_8));
        // The zip must be closed, which writes its central directory, before its path is added as
        // an asset source.
        zip.close();
        context.getAssets().addAssetPath(apk.getPath());

        // The second argument is a folder inside assets. "/plugin/" finds the 1.2.3 file and ""
        // finds the top-level one. A folder with no version.ini gives an empty string rather than
        // null or an exception.
        assertEquals("1.2.3", VersionUtils.readVersion(context, "/plugin/"));
        assertEquals("1.0.0", VersionUtils.readVersion(context, ""));
        assertEquals("", VersionUtils.readVersion(context, "absent"));
    }

    @Test
    public void versionFilesAreReadFromTheFileSystem() throws Exception {
        File lib = folder.newFolder("plugins", "lib");
        // The file has no trailing newline, and the value is still expected to read as 2.0.1.
        Files.write(new File(lib, VersionUtils.VERSION_FILE).toPath(), "ver=2.0.1".getBytes(StandardCharsets.UTF_8));
        // readVersionFromDir joins the base directory and the subfolder name to find the version
        // file.
        assertEquals("2.0.1", VersionUtils.readVersionFromDir(context, folder.getRoot() + "/plugins", "lib"));
        // hasValidVersion is true for the folder that holds the version file. It is false for the
        // temporary root, which holds no version file directly.
        assertTrue(VersionUtils.hasValidVersion(context, lib.getPath()));
        assertFalse(VersionUtils.hasValidVersion(context, folder.getRoot().getPath()));
    }

    @Test
    public void versionRules() {
        // Here a version needs three or four dot-separated parts, so "1.2" and null both fail.
        assertTrue(VersionUtils.isVersionFormat("1.2.3") && VersionUtils.isVersionFormat("1.2.3.4"));
        assertFalse(VersionUtils.isVersionFormat("1.2") || VersionUtils.isVersionFormat(null));
        // Parts compare as numbers, not text, so 10 beats 9 and 1.10 is newer. A missing part
        // counts as 0, so 1.2 equals 1.2.0 but is older than 1.2.1.
        assertEquals(1, VersionUtils.compareVersions("1.10", "1.9"));
        assertEquals(-1, VersionUtils.compareVersions("1.2", "1.2.1"));
        assertEquals(0, VersionUtils.compareVersions("1.2", "1.2.0"));
        // Input that cannot be compared, here "x.1" against null, gives 0 rather than an
        // exception.
        assertEquals(0, VersionUtils.compareVersions("x.1", null));
        // An empty version counts as older than 1.2, while an equal version counts as not older.
        assertFalse(VersionUtils.isVersionNotOlder("", "1.2"));
        assertTrue(VersionUtils.isVersionNotOlder("2.0", "2.0"));
    }

    @Test
    public void pathBuilderSplitsPathsWithAndWithoutScheme() {
        // The scheme is split off with its two slashes. The doubled slash and the trailing space
        // are dropped from the path. getPathPart gives the last segment, and getBase drops that
        // segment but keeps the scheme.
        PathBuilder withScheme = new PathBuilder("file:///a//b/ ");
        assertEquals("file://", withScheme.getScheme());
        assertEquals("/a/b", withScheme.getPath());
        assertEquals("b", withScheme.getPathPart());
        assertEquals("file:///a", withScheme.getBase().toString());

        // append adds its segments after the existing path with a single slash. Without a scheme,
        // getBase gives the bare parent path.
        PathBuilder plain = new PathBuilder("/a").append("c/d");
        assertEquals("/a/c/d", plain.toString());
        assertEquals("d", plain.getPathPart());
        assertEquals("/a/c", plain.getBase().toString());
        List<String> segments = new ArrayList<>();
        // copy iterates over the path segments as Objects. The scheme and the empty segment from
        // the doubled slash are not among them.
        for (Object segment : withScheme.copy()) {
            segments.add((String) segment);
        }
        assertEquals("[a, b]", segments.toString());
    }

    @Test
    public void storageUtilsReportsExternalStorage() {
        // isExternalStorageMounted follows the state that Environment reports, which
        // ShadowEnvironment sets here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(StorageUtils.isExternalStorageMounted());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(StorageUtils.isExternalStorageMounted());
        // Registers 1000 total, 600 free and 500 available blocks for the storage directory. The
        // expected sizes are 1000 and 500 blocks times the shadow's 4096-byte block, so
        // availableBytes uses the available count, not the free one.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 600, 500);
        StorageUtils.StorageInfo info = StorageUtils.getExternalStorageInfo();
        assertEquals(1000L * 4096, info.totalBytes);
        assertEquals(500L * 4096, info.availableBytes);
    }
}
