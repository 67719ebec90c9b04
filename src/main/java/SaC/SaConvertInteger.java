package SaC;

/**
 * Java Integer converter
 */
public class SaConvertInteger extends SaConvertInt {
}
