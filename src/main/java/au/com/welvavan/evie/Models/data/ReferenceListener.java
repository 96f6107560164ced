package au.com.welvavan.evie.Models.data;

/**
 * Anything that stands for one content item, named by its template and module ids.
 */
public interface ReferenceListener {

    int getTemplateId();

    int getModuleId();
}
