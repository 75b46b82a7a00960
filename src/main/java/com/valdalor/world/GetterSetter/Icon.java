/*
 * Simple XML mapping of an icon element reading only its required src attribute.
 */
package com.valdalor.world.GetterSetter;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "icon", strict = false)
class Icon {

    @Attribute(name = "src")
    public String src;
}
