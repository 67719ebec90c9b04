package SaC;

/**
 * Java Boolean converter
 */
public class SaConvertJavaLangBoolean extends SaConvertBoolean {
}
