package kotlin.reflect.jvm.internal.zhxcdLlGpa.zhxcdJgKCH;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the text that DescribedName.toString appends in parentheses after its name field.
 */
public interface Describable {

    @NotNull
    String getDescription();

}
