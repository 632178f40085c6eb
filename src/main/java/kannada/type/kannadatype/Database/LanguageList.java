/*
 * Application subclass holding one static row list, null until assigned.
 */
package kannada.type.kannadatype.Database;

import android.app.Application;

import java.util.ArrayList;

public class LanguageList extends Application {

    public static ArrayList<GetSetValue> speechlist;
}
