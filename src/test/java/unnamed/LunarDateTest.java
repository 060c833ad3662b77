package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The lunar date written on a card's cover (EditInvitationInfoActivity, PreviewWebViewActivity). */
@RunWith(RobolectricTestRunner.class)
public class LunarDateTest {

    private static String lunar(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, 11, 30);
        return new LunarDate(c).toString();
    }

    @Test
    public void newYearDragonBoatAndLeapMonth() {
        assertEquals("正月初一", lunar(2024, 2, 10));
        assertEquals("五月初五", lunar(2023, 6, 22));
        assertEquals("闰四月初一", lunar(2020, 5, 23));
        assertEquals("腊月三十", lunar(2024, 2, 9));
    }
}
