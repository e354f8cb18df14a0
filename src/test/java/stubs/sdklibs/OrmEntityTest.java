package stubs.sdklibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.robolectric.RuntimeEnvironment;

import com.quavavo.o2o.index.message.entity.PushMessage;
import com.quavavo.o2o.model.tuangou.SortModelBean;

import info.breezes.orm.QueryAble;
import info.breezes.orm.SimpleOrmSQLiteHelper;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The project's ORM entities stored, read back, updated and deleted through the info.breezes stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrmEntityTest {

    private SimpleOrmSQLiteHelper db;

    @Before
    public void open() {
        db = new SimpleOrmSQLiteHelper(RuntimeEnvironment.getApplication(), "orm-test.db", 1,
                new Class[]{PushMessage.class, SortModelBean.class});
    }

    @After
    public void close() {
        db.close();
    }

    private static PushMessage message(String id, String title) {
        PushMessage message = new PushMessage();
        message.setId(id);
        message.setTitle(title);
        message.setExpire_flag(1);
        return message;
    }

    @Test
    public void pushMessagesAreStoredQueriedUpdatedAndDeleted() {
        db.insert(message("m1", "first"));
        db.insert(message("m2", "second"));

        PushMessage read = db.query(PushMessage.class).where("id", "m2", "=").first();
        assertEquals("second", read.getTitle());
        assertEquals(1, read.getExpire_flag());
        assertFalse(read.isRead());

        read.setRead(true);
        db.update(read);
        try (QueryAble<PushMessage> unread = db.query(PushMessage.class).where("isRead", false, "=")) {
            List<PushMessage> rows = unread.execute().toList();
            assertEquals(1, rows.size());
            assertEquals("m1", rows.get(0).getId());
        }

        // same key: replaced, not added
        db.beginTransaction();
        db.insertOrUpdateAll(new Object[]{message("m1", "first again")});
        db.commit();
        assertEquals(2, db.query(PushMessage.class).execute().size());
        assertEquals("first again", db.query(PushMessage.class).where("id", "m1", "=").first().getTitle());

        db.delete(read);
        assertNull(db.query(PushMessage.class).where("id", "m2", "=").first());
    }

    @Test
    public void autoIncrementKeysAndUnmappedFields() {
        SortModelBean beijing = new SortModelBean();
        beijing.setAreaname("北京");
        beijing.setTag("bj");
        beijing.setSortLetters("B");
        SortModelBean shanghai = new SortModelBean();
        shanghai.setAreaname("上海");
        db.insertAll(new SortModelBean[]{beijing, shanghai});
        assertTrue(beijing.id > 0 && shanghai.id > beijing.id);

        List<SortModelBean> rows = db.query(SortModelBean.class).where("areaname", "上%", " like").toList();
        assertEquals(1, rows.size());
        assertEquals(shanghai.id, rows.get(0).id);
        assertNull("not a column", db.query(SortModelBean.class).where("tag", "bj", "=").first().getSortLetters());
        assertEquals(1, db.query(SortModelBean.class).limit(1, 5).toList().size());

        db.clear(SortModelBean.class);
        assertEquals(0, db.query(SortModelBean.class).toList().size());
    }

    @Test
    public void unknownColumnsAndOperatorsAreRefused() {
        try {
            db.query(SortModelBean.class).where("sortLetters", "B", "=");
            fail("sortLetters is no column");
        } catch (IllegalArgumentException expected) {
        }
        try {
            db.query(SortModelBean.class).where("tag", "bj", "= ? OR 1 =");
            fail("not an operator");
        } catch (IllegalArgumentException expected) {
        }
    }
}
