package com.selsavex.android.channel;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.quavavo.o2o.util.AppUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelReaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private Context packageWith(String... entries) throws Exception {
        File apk = tmp.newFile("app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String e : entries) {
                zip.putNextEntry(new ZipEntry(e));
                zip.closeEntry();
            }
        }
        Context context = RuntimeEnvironment.getApplication();
        context.getApplicationInfo().sourceDir = apk.getAbsolutePath();
        // AppUtil keeps what it read for the process; an earlier test of this JVM read another package
        org.robolectric.util.ReflectionHelpers.setStaticField(AppUtil.class, "appChannel", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(AppUtil.class, "appChannelName", null);
        return context;
    }

    /**
     * o2o's AppUtil reads the channel from the META-INF marker files of the installed package: the
     * code channel first, the channel name apart.
     */
    @Test
    public void readsChannelsFromPackage() throws Exception {
        Context context = packageWith("classes.dex", "META-INF/jiachannel_huawei.MF", "META-INF/codechannel_1024.MF");
        assertEquals("1024", AppUtil.getAppChannel(context));
        assertEquals("huawei", AppUtil.getAppChannelName(context));
    }

    /** A package without marker (or with an empty name) has no channel. */
    @Test
    public void noMarkerGivesEmptyChannel() throws Exception {
        Context context = packageWith("classes.dex", "META-INF/jiachannel_.MF");
        assertEquals("", ChannelReader.getJiaChannel(context));
        assertEquals("", ChannelReader.getCodeChannel(context));
    }
}
