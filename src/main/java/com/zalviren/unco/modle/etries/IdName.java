/*
 * A generic id and display-name pair, used for article categories in AppConfig.
 */
package com.zalviren.unco.modle.etries;

public class IdName {
    public String id;
    public String name;
}
