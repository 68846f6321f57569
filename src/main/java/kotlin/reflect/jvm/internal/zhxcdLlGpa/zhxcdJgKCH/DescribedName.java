package kotlin.reflect.jvm.internal.zhxcdLlGpa.zhxcdJgKCH;

import org.jetbrains.annotations.NotNull;

public abstract class zhxcdWIw5KO {

    private String zhxcdFbTZEGI;

    private zhxcdHEcXts zhxcduq1dWZX;

    protected zhxcdWIw5KO(@NotNull String name, @NotNull zhxcdHEcXts description) {
        zhxcdFbTZEGI = name;
        zhxcduq1dWZX = description;
    }

    @NotNull
    @Override
    public String toString() {
        String descriptionText = zhxcduq1dWZX();
        boolean isNotEmpty = descriptionText.length() > 0;
        // Example: name "x" with description "y" prints "x (y)"; an empty description prints just
        // "x".
        return isNotEmpty ? zhxcdFbTZEGI + " (" + descriptionText + ")" : zhxcdFbTZEGI;
    }

    @NotNull
    public zhxcdHEcXts zhxcdFbTZEGI() {
        return zhxcduq1dWZX;
    }

    @NotNull
    public String zhxcduq1dWZX() {
        return zhxcdFbTZEGI().getDescription();
    }

}
