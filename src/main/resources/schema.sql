create table ts_sysinf (
    c_sysnum    varchar(20) not null primary key,
    c_sysnam    varchar(100),
    c_curver    varchar(50),
    c_cstnam    varchar(100),
    c_rgtown    varchar(100),
    c_tgtinf    varchar(200),
    c_licnum    bigint,
    c_depmod    varchar(1),
    c_devorg    varchar(100),
    c_cooorg    varchar(100),
    c_devorgadd varchar(200),
    c_cooorgadd varchar(200),
    c_devorgtel varchar(50),
    c_cooorgtel varchar(50),
    c_devorgfax varchar(50),
    c_cooorgfax varchar(50),
    c_devorgeml varchar(100),
    c_cooorgeml varchar(100),
    c_devorgwww varchar(100),
    c_cooorgwww varchar(100)
);

create table ts_sysreg (
    c_regnum    varchar(50),
    c_syspwd    varchar(50),
    c_login     varchar(50),
    c_logindate timestamp,
    c_usrqry    integer,
    c_limitdate timestamp,
    c_interval  integer,
    c_cpuid     varchar(50),
    c_registid  varchar(50)
);
