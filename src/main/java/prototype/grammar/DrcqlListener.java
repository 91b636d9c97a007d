package prototype.grammar;

import org.antlr.v4.runtime.misc.NotNull;
import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link DrcqlParser}.
 */
public interface DrcqlListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link DrcqlParser#expression}.
	 *
	 * @param ctx the parse tree
	 */
	void enterExpression(@NotNull DrcqlParser.ExpressionContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#expression}.
	 *
	 * @param ctx the parse tree
	 */
	void exitExpression(@NotNull DrcqlParser.ExpressionContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#booleanSelect}.
	 *
	 * @param ctx the parse tree
	 */
	void enterBooleanSelect(@NotNull DrcqlParser.BooleanSelectContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#booleanSelect}.
	 *
	 * @param ctx the parse tree
	 */
	void exitBooleanSelect(@NotNull DrcqlParser.BooleanSelectContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#grant}.
	 *
	 * @param ctx the parse tree
	 */
	void enterGrant(@NotNull DrcqlParser.GrantContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#grant}.
	 *
	 * @param ctx the parse tree
	 */
	void exitGrant(@NotNull DrcqlParser.GrantContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#tuple}.
	 *
	 * @param ctx the parse tree
	 */
	void enterTuple(@NotNull DrcqlParser.TupleContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#tuple}.
	 *
	 * @param ctx the parse tree
	 */
	void exitTuple(@NotNull DrcqlParser.TupleContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#predicate}.
	 *
	 * @param ctx the parse tree
	 */
	void enterPredicate(@NotNull DrcqlParser.PredicateContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#predicate}.
	 *
	 * @param ctx the parse tree
	 */
	void exitPredicate(@NotNull DrcqlParser.PredicateContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#mixList}.
	 *
	 * @param ctx the parse tree
	 */
	void enterMixList(@NotNull DrcqlParser.MixListContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#mixList}.
	 *
	 * @param ctx the parse tree
	 */
	void exitMixList(@NotNull DrcqlParser.MixListContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#constraint}.
	 *
	 * @param ctx the parse tree
	 */
	void enterConstraint(@NotNull DrcqlParser.ConstraintContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#constraint}.
	 *
	 * @param ctx the parse tree
	 */
	void exitConstraint(@NotNull DrcqlParser.ConstraintContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#constraintList}.
	 *
	 * @param ctx the parse tree
	 */
	void enterConstraintList(@NotNull DrcqlParser.ConstraintListContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#constraintList}.
	 *
	 * @param ctx the parse tree
	 */
	void exitConstraintList(@NotNull DrcqlParser.ConstraintListContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#unaryOpExpression}.
	 *
	 * @param ctx the parse tree
	 */
	void enterUnaryOpExpression(@NotNull DrcqlParser.UnaryOpExpressionContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#unaryOpExpression}.
	 *
	 * @param ctx the parse tree
	 */
	void exitUnaryOpExpression(@NotNull DrcqlParser.UnaryOpExpressionContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#revoke}.
	 *
	 * @param ctx the parse tree
	 */
	void enterRevoke(@NotNull DrcqlParser.RevokeContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#revoke}.
	 *
	 * @param ctx the parse tree
	 */
	void exitRevoke(@NotNull DrcqlParser.RevokeContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#nonBooleanSelect}.
	 *
	 * @param ctx the parse tree
	 */
	void enterNonBooleanSelect(@NotNull DrcqlParser.NonBooleanSelectContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#nonBooleanSelect}.
	 *
	 * @param ctx the parse tree
	 */
	void exitNonBooleanSelect(@NotNull DrcqlParser.NonBooleanSelectContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#equality}.
	 *
	 * @param ctx the parse tree
	 */
	void enterEquality(@NotNull DrcqlParser.EqualityContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#equality}.
	 *
	 * @param ctx the parse tree
	 */
	void exitEquality(@NotNull DrcqlParser.EqualityContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#create_table}.
	 *
	 * @param ctx the parse tree
	 */
	void enterCreate_table(@NotNull DrcqlParser.Create_tableContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#create_table}.
	 *
	 * @param ctx the parse tree
	 */
	void exitCreate_table(@NotNull DrcqlParser.Create_tableContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#privilegeMode}.
	 *
	 * @param ctx the parse tree
	 */
	void enterPrivilegeMode(@NotNull DrcqlParser.PrivilegeModeContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#privilegeMode}.
	 *
	 * @param ctx the parse tree
	 */
	void exitPrivilegeMode(@NotNull DrcqlParser.PrivilegeModeContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#event}.
	 *
	 * @param ctx the parse tree
	 */
	void enterEvent(@NotNull DrcqlParser.EventContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#event}.
	 *
	 * @param ctx the parse tree
	 */
	void exitEvent(@NotNull DrcqlParser.EventContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#delete}.
	 *
	 * @param ctx the parse tree
	 */
	void enterDelete(@NotNull DrcqlParser.DeleteContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#delete}.
	 *
	 * @param ctx the parse tree
	 */
	void exitDelete(@NotNull DrcqlParser.DeleteContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#command}.
	 *
	 * @param ctx the parse tree
	 */
	void enterCommand(@NotNull DrcqlParser.CommandContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#command}.
	 *
	 * @param ctx the parse tree
	 */
	void exitCommand(@NotNull DrcqlParser.CommandContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#grant_with_option}.
	 *
	 * @param ctx the parse tree
	 */
	void enterGrant_with_option(@NotNull DrcqlParser.Grant_with_optionContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#grant_with_option}.
	 *
	 * @param ctx the parse tree
	 */
	void exitGrant_with_option(@NotNull DrcqlParser.Grant_with_optionContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#add_user}.
	 *
	 * @param ctx the parse tree
	 */
	void enterAdd_user(@NotNull DrcqlParser.Add_userContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#add_user}.
	 *
	 * @param ctx the parse tree
	 */
	void exitAdd_user(@NotNull DrcqlParser.Add_userContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#varList}.
	 *
	 * @param ctx the parse tree
	 */
	void enterVarList(@NotNull DrcqlParser.VarListContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#varList}.
	 *
	 * @param ctx the parse tree
	 */
	void exitVarList(@NotNull DrcqlParser.VarListContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#create_view}.
	 *
	 * @param ctx the parse tree
	 */
	void enterCreate_view(@NotNull DrcqlParser.Create_viewContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#create_view}.
	 *
	 * @param ctx the parse tree
	 */
	void exitCreate_view(@NotNull DrcqlParser.Create_viewContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#polyadicAndExpression}.
	 *
	 * @param ctx the parse tree
	 */
	void enterPolyadicAndExpression(@NotNull DrcqlParser.PolyadicAndExpressionContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#polyadicAndExpression}.
	 *
	 * @param ctx the parse tree
	 */
	void exitPolyadicAndExpression(@NotNull DrcqlParser.PolyadicAndExpressionContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#statement}.
	 *
	 * @param ctx the parse tree
	 */
	void enterStatement(@NotNull DrcqlParser.StatementContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#statement}.
	 *
	 * @param ctx the parse tree
	 */
	void exitStatement(@NotNull DrcqlParser.StatementContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#create_trigger}.
	 *
	 * @param ctx the parse tree
	 */
	void enterCreate_trigger(@NotNull DrcqlParser.Create_triggerContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#create_trigger}.
	 *
	 * @param ctx the parse tree
	 */
	void exitCreate_trigger(@NotNull DrcqlParser.Create_triggerContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#polyadicOrExpression}.
	 *
	 * @param ctx the parse tree
	 */
	void enterPolyadicOrExpression(@NotNull DrcqlParser.PolyadicOrExpressionContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#polyadicOrExpression}.
	 *
	 * @param ctx the parse tree
	 */
	void exitPolyadicOrExpression(@NotNull DrcqlParser.PolyadicOrExpressionContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#quantifiedExpression}.
	 *
	 * @param ctx the parse tree
	 */
	void enterQuantifiedExpression(@NotNull DrcqlParser.QuantifiedExpressionContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#quantifiedExpression}.
	 *
	 * @param ctx the parse tree
	 */
	void exitQuantifiedExpression(@NotNull DrcqlParser.QuantifiedExpressionContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#privilege}.
	 *
	 * @param ctx the parse tree
	 */
	void enterPrivilege(@NotNull DrcqlParser.PrivilegeContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#privilege}.
	 *
	 * @param ctx the parse tree
	 */
	void exitPrivilege(@NotNull DrcqlParser.PrivilegeContext ctx);

	/**
	 * Enter a parse tree produced by {@link DrcqlParser#insert}.
	 *
	 * @param ctx the parse tree
	 */
	void enterInsert(@NotNull DrcqlParser.InsertContext ctx);

	/**
	 * Exit a parse tree produced by {@link DrcqlParser#insert}.
	 *
	 * @param ctx the parse tree
	 */
	void exitInsert(@NotNull DrcqlParser.InsertContext ctx);
}
