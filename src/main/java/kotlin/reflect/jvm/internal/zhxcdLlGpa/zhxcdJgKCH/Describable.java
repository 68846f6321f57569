package kotlin.reflect.jvm.internal.zhxcdLlGpa.zhxcdJgKCH;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the text that zhxcdWIw5KO.toString appends in parentheses after its name field.
 */
public interface zhxcdHEcXts {

    @NotNull
    String getDescription();

}
