/*
 * Tells Spring which configuration to load when a class carries EnableReturnResponse, whose
 * @Import names this selector.
 */
package com.teldelio.micro.web.mvc;

import org.springframework.context.annotation.ImportSelector;
import org.springframework.core.type.AnnotationMetadata;

public class ReturnResponseConfigurationSelector implements ImportSelector {

    @Override
    public String[] selectImports(AnnotationMetadata importingClassMetadata) {
        // The annotation metadata is ignored, so the result is always this one class.
        return new String[]{WebMvcReturnConfiguration.class.getName()};
    }

}
