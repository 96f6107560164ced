package au.com.welvavan.evie.Core.base;

/**
 * How a content page is shown: standalone for a page of its own, not for one embedded in another
 * page (a session's feedback form).
 */
public class ModuleInfo {
    public boolean standalone = true;
}
