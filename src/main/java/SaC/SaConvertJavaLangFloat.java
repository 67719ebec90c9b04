package SaC;

/**
 * Java Float converter
 */
public class SaConvertJavaLangFloat extends SaConvertFloat {
}
