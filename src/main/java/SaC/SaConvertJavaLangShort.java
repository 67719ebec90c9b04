package SaC;

/**
 * Java Short converter
 */
public class SaConvertJavaLangShort extends SaConvertShort {
}
