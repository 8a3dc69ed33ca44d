package com.tallelio.wallpapers.hd.model;

import java.io.Serializable;

/**
 * Only named as a field type; no code fills or reads one.
 */
public class Categories implements Serializable {
}
