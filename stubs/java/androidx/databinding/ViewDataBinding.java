package androidx.databinding;

/**
 * Stand-in for the data binding runtime's ViewDataBinding, which no registry serves: the base of
 * the generated binding classes.
 */
public abstract class ViewDataBinding {
}
