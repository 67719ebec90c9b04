package SaC;

/**
 * Java Double converter
 */
public class SaConvertJavaLangDouble extends SaConvertDouble {
}
