package datachannel.xtl.engine;

/**
 * Interface for a template action.
 */
public interface ITemplateAction extends IConditionalAction
{
}
