/*
 * Declares a custom C2D_MESSAGE permission name scoped to this app's package.
 */
package kannada.type.kannadatype;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE="kannada.type.kannadatype.permission.C2D_MESSAGE";
    }
}
