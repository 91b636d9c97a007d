grammar Drcql;

command : 'AS' u=ID ':' s=statement EOF ;

statement
	: insert
	| delete
	| grant
	| grant_with_option
	| revoke
	| add_user
	| create_table
	| create_view
	| create_trigger
	| select
	| nonBooleanSelect
	;

insert : 'INSERT' 'IN' table=ID tpl=tuple ;

delete : 'DELETE' 'FROM' table=ID tpl=tuple ;

tuple : '[' v=mixList ']' ;

mixList
	: list=mixList ',' (id=ID | c=CONSTANT)
	| (id=ID | c=CONSTANT)
	;

varList
	: list=varList ',' id=ID
	| id=ID
	;

add_user : 'ADD' 'USER' id=ID ;

grant : 'GRANT' p=privilege 'TO' target=ID ;

grant_with_option : 'GRANT*' p=privilege 'TO' target=ID ;

revoke : 'REVOKE' p=privilege 'FROM' target=ID ;

privilege
	: s='SELECT' 'ON' obj=ID
	| i='INSERT' 'ON' obj=ID
	| d='DELETE' 'ON' obj=ID
	| 'CREATE' cv='VIEW'
	| 'CREATE' ct='TRIGGER' 'ON' obj=ID
	;

privilegeMode : ow='OWNER' | in='INVOKER' ;

create_table : 'CREATE' 'TABLE' id=ID '(' fields=varList ')' ('WITH' cstrs=constraintList)? ;

constraintList
	: list=constraintList ',' cstr=constraint
	| cstr=constraint
	;

constraint
	: id=ID ':'
	( pk='PRIMARY' 'KEY' '(' source=varList ')'
	| uq='UNIQUE' '(' source=varList ')'
	| fk='FOREIGN' 'KEY' '(' source=varList ')' 'REFERENCES' table=ID '(' target=varList ')'
	)
	;

create_view : 'CREATE' 'VIEW' id=ID '(' fields=varList ')' 'AS' pmode=privilegeMode 'OF' query=nonBooleanSelect ;

create_trigger
	: 'CREATE' 'TRIGGER' id=ID e=event 'AS' pmode=privilegeMode 'WHEN' w=expression 'DO'
	( actionI=insert | actionD=delete | actionG=grant | actionGO=grant_with_option | actionR=revoke )
	;

event : 'AFTER' (i='INSERT' | d='DELETE') 'ON' t=ID ;

select : exp=expression # booleanSelect ;

nonBooleanSelect : '{' var=varList '|' exp=expression '}' ;

expression
	: e=equality
	| p=predicate
	| '(' p1=polyadicAndExpression ')'
	| '(' p2=polyadicOrExpression ')'
	| q=quantifiedExpression
	| u=unaryOpExpression
	| f='FALSE'
	| t='TRUE'
	;

quantifiedExpression : (ex='EXISTS' | fa='FORALL') var=varList '.' '(' expr=expression ')' ;

unaryOpExpression : 'NOT' '(' expr=expression ')' ;

polyadicAndExpression
	: other=polyadicAndExpression 'AND' exp2=expression
	| exp1=expression 'AND' exp2=expression
	;

polyadicOrExpression
	: other=polyadicOrExpression 'OR' exp2=expression
	| exp1=expression 'OR' exp2=expression
	;

predicate : obj=ID '(' var=varList ')' ;

equality : (var1=ID | const1=CONSTANT) '=' (var2=ID | const2=CONSTANT) ;

ID : [a-zA-Z_] [a-zA-Z0-9_]* ;

// The quotes are stripped: Constant adds them back when it is printed.
CONSTANT : '\'' ~['\r\n]* '\'' { setText(getText().substring(1, getText().length() - 1)); } ;

WS : [ \t\r\n]+ -> skip ;
