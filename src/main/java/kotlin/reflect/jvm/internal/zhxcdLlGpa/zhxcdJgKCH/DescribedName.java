/*
 * Pairs a name with a Describable. toString prints the name, followed by the description in
 * parentheses only when that description is non-empty.
 */
package kotlin.reflect.jvm.internal.zhxcdLlGpa.zhxcdJgKCH;

import org.jetbrains.annotations.NotNull;

public abstract class DescribedName {

    private String name;

    private Describable describable;

    protected DescribedName(@NotNull String name, @NotNull Describable describable) {
        this.name = name;
        this.describable = describable;
    }

    @NotNull
    @Override
    public String toString() {
        // getDescription is public and not final, so a subclass that overrides it changes what
        // toString prints.
        String descriptionText = getDescription();
        boolean isNotEmpty = descriptionText.length() > 0;
        // Example: name "x" with description "y" prints "x (y)"; an empty description prints just
        // "x".
        return isNotEmpty ? name + " (" + descriptionText + ")" : name;
    }

    @NotNull
    public Describable getDescribable() {
        return describable;
    }

    @NotNull
    public String getDescription() {
        // This reads through getDescribable, so overriding either accessor changes the
        // description.
        return getDescribable().getDescription();
    }

}
