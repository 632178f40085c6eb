package kannada.type.kannadatype;

import static kannada.type.kannadatype.Screens.idle;
import static kannada.type.kannadatype.Screens.nextStarted;
import static kannada.type.kannadatype.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeSpeechActivityTest {

    @Test
    public void splashOpensHomeAfterFiveSeconds() {
        open(LoadScreenActivity.class);
        idle(4900);
        assertNull(nextStarted());
        idle(100);
        assertEquals(HomeSpeechActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
