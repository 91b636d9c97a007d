package prototype.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.misc.NotNull;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * This class provides an empty implementation of {@link DrcqlListener},
 * which can be extended to create a listener which only needs to handle a subset
 * of the available methods.
 */
public class DrcqlBaseListener implements DrcqlListener {
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterExpression(@NotNull DrcqlParser.ExpressionContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitExpression(@NotNull DrcqlParser.ExpressionContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterBooleanSelect(@NotNull DrcqlParser.BooleanSelectContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitBooleanSelect(@NotNull DrcqlParser.BooleanSelectContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterGrant(@NotNull DrcqlParser.GrantContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitGrant(@NotNull DrcqlParser.GrantContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterTuple(@NotNull DrcqlParser.TupleContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitTuple(@NotNull DrcqlParser.TupleContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterPredicate(@NotNull DrcqlParser.PredicateContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitPredicate(@NotNull DrcqlParser.PredicateContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterMixList(@NotNull DrcqlParser.MixListContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitMixList(@NotNull DrcqlParser.MixListContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterConstraint(@NotNull DrcqlParser.ConstraintContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitConstraint(@NotNull DrcqlParser.ConstraintContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterConstraintList(@NotNull DrcqlParser.ConstraintListContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitConstraintList(@NotNull DrcqlParser.ConstraintListContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterUnaryOpExpression(@NotNull DrcqlParser.UnaryOpExpressionContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitUnaryOpExpression(@NotNull DrcqlParser.UnaryOpExpressionContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterRevoke(@NotNull DrcqlParser.RevokeContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitRevoke(@NotNull DrcqlParser.RevokeContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterNonBooleanSelect(@NotNull DrcqlParser.NonBooleanSelectContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitNonBooleanSelect(@NotNull DrcqlParser.NonBooleanSelectContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterEquality(@NotNull DrcqlParser.EqualityContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitEquality(@NotNull DrcqlParser.EqualityContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterCreate_table(@NotNull DrcqlParser.Create_tableContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitCreate_table(@NotNull DrcqlParser.Create_tableContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterPrivilegeMode(@NotNull DrcqlParser.PrivilegeModeContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitPrivilegeMode(@NotNull DrcqlParser.PrivilegeModeContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterEvent(@NotNull DrcqlParser.EventContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitEvent(@NotNull DrcqlParser.EventContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterDelete(@NotNull DrcqlParser.DeleteContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitDelete(@NotNull DrcqlParser.DeleteContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterCommand(@NotNull DrcqlParser.CommandContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitCommand(@NotNull DrcqlParser.CommandContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterGrant_with_option(@NotNull DrcqlParser.Grant_with_optionContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitGrant_with_option(@NotNull DrcqlParser.Grant_with_optionContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterAdd_user(@NotNull DrcqlParser.Add_userContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitAdd_user(@NotNull DrcqlParser.Add_userContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterVarList(@NotNull DrcqlParser.VarListContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitVarList(@NotNull DrcqlParser.VarListContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterCreate_view(@NotNull DrcqlParser.Create_viewContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitCreate_view(@NotNull DrcqlParser.Create_viewContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterPolyadicAndExpression(@NotNull DrcqlParser.PolyadicAndExpressionContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitPolyadicAndExpression(@NotNull DrcqlParser.PolyadicAndExpressionContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterStatement(@NotNull DrcqlParser.StatementContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitStatement(@NotNull DrcqlParser.StatementContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterCreate_trigger(@NotNull DrcqlParser.Create_triggerContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitCreate_trigger(@NotNull DrcqlParser.Create_triggerContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterPolyadicOrExpression(@NotNull DrcqlParser.PolyadicOrExpressionContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitPolyadicOrExpression(@NotNull DrcqlParser.PolyadicOrExpressionContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterQuantifiedExpression(@NotNull DrcqlParser.QuantifiedExpressionContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitQuantifiedExpression(@NotNull DrcqlParser.QuantifiedExpressionContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterPrivilege(@NotNull DrcqlParser.PrivilegeContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitPrivilege(@NotNull DrcqlParser.PrivilegeContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterInsert(@NotNull DrcqlParser.InsertContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitInsert(@NotNull DrcqlParser.InsertContext ctx) { }

	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void enterEveryRule(@NotNull ParserRuleContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void exitEveryRule(@NotNull ParserRuleContext ctx) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void visitTerminal(@NotNull TerminalNode node) { }
	/**
	 * {@inheritDoc}
	 * <p/>
	 * <p>The default implementation does nothing.</p>
	 */
	@Override public void visitErrorNode(@NotNull ErrorNode node) { }
}
